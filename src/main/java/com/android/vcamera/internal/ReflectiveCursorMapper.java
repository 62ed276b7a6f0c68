/*
 * Copies values between object fields and database rows by reflection, choosing the code by each
 * field's Java type. The static block fills three tables once, when the class loads. One holds
 * read methods that copy a Cursor column into a field, one holds write methods that copy a field
 * into ContentValues, and one holds SQL column type names. Callers get a Method from lookupMethod
 * and invoke it statically. Primitive and boxed forms of a type share one method, which then
 * branches on the field's declared type. Each method catches and prints its own exceptions, so a
 * failed copy leaves the target unchanged and the caller sees no error.
 */
package com.android.vcamera.internal;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

// The read and write methods below are looked up by their names, so those names must not change.
class ReflectiveCursorMapper {

    /**
     * Read methods keyed by field type; each takes (Field, target object, Cursor, column index).
     * Types with no entry here, such as char, byte or any non-String object, have no reader.
     */
    private static final Map<Class<?>, Method> cursorSetters;
    /**
     * Write methods keyed by field type; each takes (Field, source object, ContentValues).
     */
    private static final Map<Class<?>, Method> valueWriters;
    /**
     * SQL column type names keyed by field type, returned through sqlTypeOf.
     */
    private static final Map<Class<?>, String> sqlTypes;

    static {
        Class<?> classArray[] = null;

        cursorSetters = new HashMap<Class<?>, Method>();
        valueWriters = new HashMap<Class<?>, Method>();
        sqlTypes = new HashMap<Class<?>, String>();

        //create readers
        try {
            // getMethod matches this parameter list exactly, so every read method must declare
            // (Field, Object, Cursor, int) with a primitive int index.
            classArray = new Class<?>[]{Field.class,Object.class,Cursor.class,int.class};

            cursorSetters.put(byte[].class, ReflectiveCursorMapper.class.getMethod("j", classArray));
            cursorSetters.put(short.class, ReflectiveCursorMapper.class.getMethod("p", classArray));
            cursorSetters.put(Short.class, ReflectiveCursorMapper.class.getMethod("p", classArray));
            cursorSetters.put(boolean.class, ReflectiveCursorMapper.class.getMethod("k", classArray));
            cursorSetters.put(Boolean.class, ReflectiveCursorMapper.class.getMethod("k", classArray));
            cursorSetters.put(int.class, ReflectiveCursorMapper.class.getMethod("n", classArray));
            cursorSetters.put(Integer.class, ReflectiveCursorMapper.class.getMethod("n", classArray));
            cursorSetters.put(float.class, ReflectiveCursorMapper.class.getMethod("m", classArray));
            cursorSetters.put(Float.class, ReflectiveCursorMapper.class.getMethod("m", classArray));
            cursorSetters.put(double.class, ReflectiveCursorMapper.class.getMethod("l", classArray));
            cursorSetters.put(Double.class, ReflectiveCursorMapper.class.getMethod("l", classArray));
            cursorSetters.put(long.class, ReflectiveCursorMapper.class.getMethod("o", classArray));
            cursorSetters.put(Long.class, ReflectiveCursorMapper.class.getMethod("o", classArray));
            cursorSetters.put(String.class, ReflectiveCursorMapper.class.getMethod("q", classArray));

            // The variable is reassigned to the write signature; the Method objects already stored
            // for reading are not affected.
            classArray = new Class<?>[]{Field.class,Object.class,ContentValues.class};

            valueWriters.put(byte [].class , ReflectiveCursorMapper.class.getMethod("b", classArray ));
            valueWriters.put(short.class, ReflectiveCursorMapper.class.getMethod("h", classArray) );
            valueWriters.put(Short.class, ReflectiveCursorMapper.class.getMethod("h", classArray) );
            valueWriters.put(boolean.class, ReflectiveCursorMapper.class.getMethod("c", classArray) );
            valueWriters.put(Boolean.class, ReflectiveCursorMapper.class.getMethod("c", classArray) );
            valueWriters.put(int.class, ReflectiveCursorMapper.class.getMethod("f", classArray) );
            valueWriters.put(Integer.class, ReflectiveCursorMapper.class.getMethod("f", classArray) );
            valueWriters.put(float.class, ReflectiveCursorMapper.class.getMethod("e", classArray) );
            valueWriters.put(Float.class, ReflectiveCursorMapper.class.getMethod("e", classArray) );
            valueWriters.put(double.class, ReflectiveCursorMapper.class.getMethod("d", classArray) );
            valueWriters.put(Double.class, ReflectiveCursorMapper.class.getMethod("d", classArray) );
            valueWriters.put(long.class, ReflectiveCursorMapper.class.getMethod("g", classArray) );
            valueWriters.put(Long.class, ReflectiveCursorMapper.class.getMethod("g", classArray) );
            valueWriters.put(String.class, ReflectiveCursorMapper.class.getMethod("i", classArray) );

            sqlTypes.put(byte [].class , "BLOB" );
            sqlTypes.put(short.class,"SHORT");
            sqlTypes.put(Short.class, "SHORT" );
            // Booleans are typed INTEGER because the writer c stores them as 1 or 0.
            sqlTypes.put( boolean.class, "INTEGER");
            sqlTypes.put( Boolean.class, "INTEGER");
            sqlTypes.put( int.class, "INTEGER");
            sqlTypes.put( Integer.class, "INTEGER");
            sqlTypes.put( float.class, "FLOAT");
            sqlTypes.put( Float.class, "FLOAT");
            sqlTypes.put( double.class, "DOUBLE");
            sqlTypes.put( Double.class, "DOUBLE");
            sqlTypes.put( long.class, "LONG");
            sqlTypes.put( Long.class, "LONG");
            sqlTypes.put( String.class, "TEXT");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns the writer when isWriteOp is true, otherwise the reader, and null for a type with no
     * entry, e.g. char.class. Keys are exact classes, so int.class and Integer.class are separate
     * keys that here lead to the same method.
     */
    public static Method lookupMethod(Class<?> classType,boolean isWriteOp) {
        Method res = null;
        if (isWriteOp) {
              res = valueWriters.get(classType);
        } else {
              res = cursorSetters.get(classType);
        }
        return res;
    }

    //Write Operations; the column name is the field name without its 6-character prefix

    // writes a blob
    public static void b(Field field_, Object objrec, ContentValues contentVs) {
        try {
            // A null array is put as a null value. For a field named prefixTitle the column is
            // Title. A name shorter than 6 characters throws inside the try, so nothing is put.
            contentVs.put(field_.getName().substring(6), (byte[]) field_.get(objrec)  );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // writes a boolean as 1 or 0
    public static void c(Field field_, Object objrec, ContentValues contentVs) {
        try {
            // Field.get boxes a primitive boolean, so only a Boolean field can yield null.
            // Example: true is put as 1 and false as 0.
            Object value = field_.get(objrec);
            contentVs.put(field_.getName().substring(6), value == null ? null : ((Boolean) value ? 1 : 0) );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // writes a double
    public static void d(Field field_, Object objrec, ContentValues contentVs) {
        //Must handle double and Double seperately
        try {
            // Field.getDouble throws IllegalArgumentException on a Double-typed field, so the
            // boxed form goes through get and a cast. That path also lets a null Double be put as
            // null.
            if (field_.getType().equals(double.class)) {
                contentVs.put(field_.getName().substring(6), Double.valueOf(field_.getDouble(objrec)));
            } else {
                contentVs.put(field_.getName().substring(6), (Double) field_.get(objrec));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // writes a float
    public static void e(Field field_, Object objrec, ContentValues contentVs) {
        //Must handle float and Float seperately
        try {
            // The split works as in d: the primitive form uses getFloat, and a null Float is put
            // as null.
            if (field_.getType().equals(float.class)) {
                contentVs.put(field_.getName().substring(6), Float.valueOf(field_.getFloat(objrec)));
            } else {
                contentVs.put(field_.getName().substring(6), (Float) field_.get(objrec));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // writes an int
    public static void f(Field field_, Object objrec, ContentValues contentVs) {
        //Must handle int and Integer seperately
        try {
            // The split works as in d: the primitive form uses getInt, and a null Integer is put
            // as null.
            if (field_.getType().equals(int.class)) {
                contentVs.put(field_.getName().substring(6), Integer.valueOf(field_.getInt(objrec)));
            } else {
                contentVs.put(field_.getName().substring(6), (Integer) field_.get(objrec));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // writes a long
    public static void g(Field field_, Object objrec, ContentValues contentVs) {
        //Must handle long and Long seperately
        try {
            // The split works as in d: the primitive form uses getLong, and a null Long is put as
            // null.
            if (field_.getType().equals(long.class)) {
                contentVs.put(field_.getName().substring(6), Long.valueOf(field_.getLong(objrec)));
            } else {
                contentVs.put(field_.getName().substring(6), (Long) field_.get(objrec));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // writes a short
    public static void h(Field field_, Object objrec, ContentValues contentVs) {
        try {
            // No primitive branch is needed: Field.get boxes a short field into a Short, so one
            // cast covers both forms.
            contentVs.put(field_.getName().substring(6), (Short) field_.get(objrec) );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // writes a string
    public static void i(Field field_, Object objrec, ContentValues contentVs) {
        try {
            // A null string is put as a null value under the trimmed field name.
            contentVs.put(field_.getName().substring(6), (String) field_.get(objrec));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Read Operations

    // reads a blob
    public static void j(Field field_, Object objrec, Cursor cnsr, int idx) {
        try {
            // The array the cursor returns is set on the field as is; any exception leaves the
            // field's old value.
            field_.set(objrec, cnsr.getBlob(idx));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // reads a boolean stored as an int
    public static void k(Field field_, Object objrec, Cursor cnsr, int idx) {
        try {
            // Any nonzero int reads as true, e.g. 2 gives true and 0 gives false. The Boolean
            // branch sets an autoboxed value, so a Boolean field is never set to null here.
            if (field_.getType().equals(boolean.class))
                field_.setBoolean(objrec, cnsr.getInt(idx) != 0 );
            else
                field_.set( objrec, cnsr.getInt(idx) != 0 );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // reads a double
    public static void l(Field field_, Object objrec, Cursor cnsr, int idx) {
        try {
            // Primitive fields use the typed setter. Boxed fields receive the autoboxed value, so
            // this path never sets them to null.
            if (field_.getType().equals(double.class))
                field_.setDouble(objrec, cnsr.getDouble(idx));
            else
                field_.set( objrec, cnsr.getDouble(idx) );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // reads a float
    public static void m(Field field_, Object objrec, Cursor cnsr, int idx) {
        try {
            // The split works as in l, with getFloat and setFloat.
            if (field_.getType().equals(float.class))
                field_.setFloat(objrec, cnsr.getFloat(idx));
            else
                field_.set( objrec, cnsr.getFloat(idx) );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // reads an int
    public static void n(Field field_, Object objrec, Cursor cnsr, int idx) {
        try {
            // The split works as in l, with getInt and setInt.
            if (field_.getType().equals(int.class))
                field_.setInt(objrec, cnsr.getInt(idx));
            else
                field_.set( objrec, cnsr.getInt(idx) );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // reads a long
    public static void o(Field field_, Object objrec, Cursor cnsr, int idx) {
        try {
            // The split works as in l, with getLong and setLong.
            if (field_.getType().equals(long.class))
                field_.setLong(objrec, cnsr.getLong(idx));
            else
                field_.set( objrec, cnsr.getLong(idx) );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // reads a short
    public static void p(Field field_, Object objrec, Cursor cnsr, int idx) {
        try {
            // In the else branch the short from getShort is boxed to Short, which matches a Short
            // field.
            if (field_.getType().equals(short.class))
                field_.setShort(objrec, cnsr.getShort(idx));
            else
                field_.set( objrec, cnsr.getShort(idx) );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // reads a string
    public static void q(Field field_, Object objrec, Cursor cnsr, int idx) {
        try {
            // The cursor's string is set without any conversion.
            field_.set( objrec, cnsr.getString(idx) );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a type with no entry. Example: long.class gives LONG and boolean.class
     * gives INTEGER.
     */
    public static String sqlTypeOf( Class<?> key_type ) {
        return sqlTypes.get( key_type );
    }

}
