package screenshot.detector

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore

/**
 * The device's media store as the detector reads it: image rows, latest added first, and a change notice on each insert.
 * Registered with Robolectric under MediaStore.AUTHORITY by the tests and the start.
 */
class MediaStoreProvider : ContentProvider() {
    private val rows = mutableListOf<ContentValues>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        rows.add(0, values!!)
        val row = ContentUris.withAppendedId(uri, rows.size.toLong())
        context!!.contentResolver.notifyChange(row, null)
        return row
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?) =
        MatrixCursor(projection).apply {
            rows.sortedByDescending { it.getAsLong(MediaStore.Images.Media.DATE_ADDED) }.forEach { row -> addRow(projection!!.map { row.get(it) }) }
        }

    override fun getType(uri: Uri): String? = null

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0

    companion object {
        /** Adds an image as the device's gallery does: its path, added secondsAgo seconds before now. */
        fun addImage(context: Context, path: String, secondsAgo: Long = 0): Uri? {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DATA, path)
            values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000 - secondsAgo)
            return context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        }
    }
}
