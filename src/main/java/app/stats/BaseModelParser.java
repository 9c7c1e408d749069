/*
 * Deserializes JSON into a BaseModel whose type argument is classOfT by giving Gson a runtime
 * parameterized type; any failure prints its trace and returns null.
 */
package app.stats;

import com.google.gson.Gson;
import com.alnoren.core.model.BaseModel;

public class BaseModelParser
{
	public static <T> BaseModel<T> parseBaseModel(String json,Class<T>classOfT)
	{
		try{
			ParameterizedTypeImpl parType=new ParameterizedTypeImpl(BaseModel.class,new Class[]{
				classOfT
			});
			Gson gson=new Gson();
			return gson.fromJson(json,parType);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
}
