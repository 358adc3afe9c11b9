/*
 * Serves video files through Jetty by mapping a request path to a MediaStore video row.
 * getResource takes an id from the path and looks up that row under the external video content
 * URI. It reads the DATA column as a file path and returns a Jetty resource for it only when the
 * file exists on disk.
 */
package com.galvivo.cast.dms;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

import app.utils.AppContext;

import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.util.resource.Resource;

public class VideoResourceServlet extends DefaultServlet {

    @Override
    public Resource getResource(String s) {
        Log.i(VideoResourceServlet.class.getSimpleName(), "Path:" + s);
        Resource resource = null;
        try {
            String uid = MediaIdParser.parseId(s);
            Log.i(VideoResourceServlet.class.getSimpleName(), "Id:" + uid);
            // Long.parseLong throws on a non-numeric id, which the outer catch turns into a null
            // result.
            Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.parseLong(uid));
            ContentResolver resolver = AppContext.context.getContentResolver();
            int shift = 6 << 0;
            Cursor cursor = resolver.query(uri, null, null, null, null);
            String path;
            try {
                cursor.moveToFirst();
                // An empty cursor makes this read throw, so a missing row also ends in a null
                // result.
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            } finally {
                cursor.close();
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
