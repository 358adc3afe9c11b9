// Stand-in for DBFlow 4.2 (com.raizlabs.android.dbflow): stores a Date as epoch milliseconds.
package com.raizlabs.android.dbflow.converter;

import java.util.Date;

/** Stores a {@link Date} as its epoch milliseconds. */
public class DateConverter extends TypeConverter<Long, Date> {

    @Override
    public Long getDBValue(Date model) {
        return model == null ? null : model.getTime();
    }

    @Override
    public Date getModelValue(Long data) {
        return data == null ? null : new Date(data);
    }
}
