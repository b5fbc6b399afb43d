package org.n.account.parts.api;

/**
 * The signed-in account as other parts of the app see it.
 */
public interface Account {

    String getNickname();

    String getSupaNo();
}
