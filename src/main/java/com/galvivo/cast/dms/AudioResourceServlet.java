/*
 * Serves audio files through Jetty by mapping a request path to a MediaStore audio row.
 * getResource extracts an id from the path and queries the external audio content URI for it. It
 * reads the DATA column as a file path and wraps that file as a Jetty resource only if it exists.
 */
package com.galvivo.cast.dms;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

import app.utils.AppContext;

import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.util.resource.Resource;

public class AudioResourceServlet extends DefaultServlet {

    @Override
    public Resource getResource(String s) {
        Log.i(AudioResourceServlet.class.getSimpleName(), "Path:" + s);
        Resource resource = null;
        try {
            String uid = MediaIdParser.parseId(s);
            Log.i(AudioResourceServlet.class.getSimpleName(), "Id:" + uid);
            // The id must parse as a long; an extracted "42", for example, queries the external
            // audio URI with 42 appended.
            Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.parseLong(uid));
            Cursor cursor = AppContext.context.getContentResolver().query(uri, null, null, null, null);
            String path;
            try {
                cursor.moveToFirst();
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            File file = new File(path);
            if (file.exists()) {
                resource = Resource.newResource(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resource;
    }
}
