/*
 * Immutable category row holding an id, a name and a type (0 header, 1 data). It implements
 * Parcelable and Serializable so it can travel in bundles and intents. writeToParcel and the
 * Parcel constructor handle id, nome and type in the same order, and the two must stay in step.
 */
package melmelin.mensagens.cristas;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ItemCategoria implements Parcelable, Serializable {
    private int selected=0;

    /**
     * Required by Parcelable; rebuilds rows through the Parcel constructor.
     */
    public static final Creator<ItemCategoria> CREATOR = new Creator<ItemCategoria>() {
        @Override
        public ItemCategoria createFromParcel(Parcel in) {
            return new ItemCategoria(in);
        }
        @Override
        public ItemCategoria[] newArray(int size) {
            return new ItemCategoria[size];
        }
    };

    public ItemCategoria(int id, String nome, int type) {
        this.id = id;
        this.nome = nome;
        this.type = type;
    }

    public int getId() {
        return id;
    }
    public String getNome()
    {
        return  nome;
    }
    public int getType() {
        return  type;
    }


    private final int id;
    private final String nome;
    private final int type;//0 header, 1 data

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(nome);
        dest.writeInt(type);
 }
    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing the order on only
     * one side misreads every field.
     */
    public ItemCategoria(Parcel in) {
        id = in.readInt();
        nome = in.readString();
        type=in.readInt();
 }
}
