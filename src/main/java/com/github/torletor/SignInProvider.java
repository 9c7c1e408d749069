/*
 * Sign-in methods a login config can offer; getAll returns all three in declaration order.
 */
package com.github.torletor;

public enum SignInProvider {
Google,
    Apple,
    Email;

public static SignInProvider[] getAll() {
    return new SignInProvider[]{
            Google, Apple, Email
    };
}
    }
