// Stand-in for an obfuscated Google Play services internal type (not served by any registry
// under this name). com.google.firebase.a.a only holds one; nothing is called on it.
package com.google.android.gms.c;

public class df {
}
