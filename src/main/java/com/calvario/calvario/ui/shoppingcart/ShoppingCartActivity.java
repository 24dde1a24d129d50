/*
 * Hosts a new ShoppingCartFragment in the layout's fragment container each time the activity is
 * created.
 */
package com.calvario.calvario.ui.shoppingcart;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.calvario.calvario.R;

public class ShoppingCartActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = new ShoppingCartFragment();
        // Takes the place of a fragment the system restored after a configuration change.
        transaction.replace(R.id.fragment_container, fragment, "from_normal");
        // commit only schedules the transaction, so the fragment is attached after onCreate
        // returns.
        transaction.commit();
    }
}
