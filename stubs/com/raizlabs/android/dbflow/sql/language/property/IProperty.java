// Stand-in for DBFlow 4.2 (com.raizlabs.android.dbflow): a column of a table.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.NameAlias;

/** A column of a model's table. */
public interface IProperty {

    NameAlias getNameAlias();
}
