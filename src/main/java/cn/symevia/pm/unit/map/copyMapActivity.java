/*
 * Declares a FragmentActivity subclass with no members of its own.
 */
package cn.symevia.pm.unit.map;

import android.support.v4.app.FragmentActivity;

public class copyMapActivity extends FragmentActivity {
}
