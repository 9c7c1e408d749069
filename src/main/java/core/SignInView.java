/*
 * Implemented by a screen that builds its content view, initialises its views and adds a control
 * for each provider.
 */
package core;

import android.view.View;

import com.github.torletor.SignInProvider;

/**
 * A sign-in screen: its content view, its views set up, and a control for each provider offered.
 */
public interface SignInView {
    View createContentView();

    void initView();

    void addProvider(SignInProvider provider);
}
