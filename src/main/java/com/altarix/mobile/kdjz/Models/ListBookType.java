/*
 * Stores a named list-book type in the "listbooktype" table and in JSON through Gson. The only
 * field is typeName, and equals and hashCode depend on nothing else, ignoring Model's isDeleted
 * and mtime.
 */
package com.altarix.mobile.kdjz.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "listbooktype")
public class ListBookType extends Model implements Serializable {
    public static String NAME = "ListBookType";

    public ListBookType(){}

    /**
     * The Java field is typeName, but its JSON key and column are both "user_id", so the value is
     * stored and sent under that name.
     */
    @Expose
    @SerializedName("user_id")
    @Column(column = "user_id")
    private String typeName;

    public void setTypeName(String type){
        typeName = type;
    }

    public String getTypeName(){
        return  typeName;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;

        if (!(o instanceof ListBookType))
            return false;

        // The reverse canEqual check keeps equality symmetric when one side is a subclass that
        // overrides canEqual.
        if (!((ListBookType) o).canEqual(this))
            return false;

        String typeName = this.getTypeName();
        String o_typeName = ((ListBookType) o).getTypeName();
        if (typeName != null ? !typeName.equals(o_typeName) : o_typeName != null)
            return false;

        return true;
    }

    protected boolean canEqual(Object o) {
        return o instanceof ListBookType;
    }

    /**
     * With a null name the result is 59; otherwise it is 59 plus the string's hash.
     */
    public int hashCode() {
        int result = 1;

        String $typeName = this.getTypeName();
        result = result * 59 + ($typeName != null ? $typeName.hashCode() : 0);

        return result;
    }

    @Override
    public String name() {
        return NAME;
    }
}
