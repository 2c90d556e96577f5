/* Stand-in for WCDB's cursor (no registry serves WCDB and its native library can't load here): an Android cursor. */
package com.tencent.wcdb;

public interface Cursor extends android.database.Cursor {
}
