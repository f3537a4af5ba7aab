/*
 * Stores favourite media ids in one SQLite table, with at most one row per id because of the
 * UNIQUE column. The AUTOINCREMENT key records the order of insertion, and getFavoritesList reads
 * it backwards. Each method opens the helper's database itself, so callers need no setup step.
 */
package melmelin.mensagens.cristas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Favourite media ids, newest first in getFavoritesList.
 */
public class BancoDadosFavoritos extends SQLiteOpenHelper {

    public BancoDadosFavoritos(Context context) {
        // Schema version 1; onUpgrade does nothing, so raising this number would leave the
        // existing table as it is.
        super(context, "favoritos.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favoritos (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_midia INTEGER UNIQUE NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean isFavorite(int idMidia) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT 1 FROM favoritos WHERE id_midia = ?", new String[]{String.valueOf(idMidia)});
        // moveToFirst is true only when the query returned a row, and that is the answer itself.
        boolean favorito = cursor.moveToFirst();
        cursor.close();

        return favorito;
    }

    public void addFavorite(int idMidia) {
        ContentValues values = new ContentValues();
        values.put("id_midia", idMidia);

        // CONFLICT_IGNORE turns adding an id that is already stored into a no-op, so the id keeps
        // its original _id and its place in the order.
        getWritableDatabase().insertWithOnConflict("favoritos", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void removeFavorite(int idMidia) {
        getWritableDatabase().delete("favoritos", "id_midia = ?", new String[]{String.valueOf(idMidia)});
    }

    /**
     * The ids joined by commas, sent to the server as listaFavoritos; "" when there is none.
     */
    public String getFavoritesList() {
        StringBuilder lista = new StringBuilder();
        // Descending _id puts the most recently added id first: adding 5 and then 9 gives "9,5".
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id_midia FROM favoritos ORDER BY _id DESC", null);

        while (cursor.moveToNext()) {
            if (lista.length() > 0) lista.append(",");
            lista.append(cursor.getInt(0));
        }
        cursor.close();

        return lista.toString();
    }
}
