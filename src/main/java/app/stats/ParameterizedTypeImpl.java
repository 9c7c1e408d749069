/*
 * Provides a hand-built ParameterizedType so a raw class plus its type arguments can be passed
 * where Gson or reflection expects a generic type.
 */
package app.stats;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ParameterizedTypeImpl implements ParameterizedType
{  
    public final Class clz;  
 
    public final Type[] typeArguments;  
  
    public ParameterizedTypeImpl(Class clz, Type[] typeArguments)
	{  
        this.clz = clz;  
        // A null argument array becomes empty, so getActualTypeArguments never returns null.
        this.typeArguments = typeArguments == null ? new Type[] {} : typeArguments;  
    }  
  
    @Override
    public Type[] getActualTypeArguments()
	{  
        return this.typeArguments;  
    }  
  
    @Override
    public Type getOwnerType()
	{  
        return null;  
    }  
  
    @Override
    public Type getRawType()
	{  
        return clz;  
    }  
}
