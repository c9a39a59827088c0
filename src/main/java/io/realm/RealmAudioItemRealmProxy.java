/*
 * Maps RealmAudioItem fields onto rows of a Realm table named class_RealmAudioItem, with each
 * getter or setter reading or writing one column of the bound row. initTable creates the
 * ten-column table when it is absent. validateTable checks an existing table's column count,
 * names, types and nullability and returns the column index map that the proxy constructor takes.
 * The static JSON and copy methods add a row with realm.createObject and fill it through the
 * setters. equals and hashCode identify an object by realm path, table name and row index, not by
 * its field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.music.live.model.RealmAudioItem;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replaces each model accessor with a read or write on the inherited row field, always calling
 * realm.checkIfValid() first, so the values live in the table and not in Java fields of this
 * object.
 */
public class RealmAudioItemRealmProxy extends com.music.live.model.RealmAudioItem
    implements RealmObjectProxy {

    /**
     * Holds the position of each of the ten columns, looked up by name in one table, so accessors
     * can use a long index instead of a name lookup on every read or write.
     */
    static final class RealmAudioItemColumnInfo extends ColumnInfo {

        /**
         * The indices come from the table found at runtime, so a column's index need not match its
         * place in FIELD_NAMES or in initTable's order.
         */
        public final long idIndex;
        public final long lengthIndex;
        public final long artistNameIndex;
        public final long trackNameIndex;
        public final long isInSearchIndex;
        public final long isInFavoritesIndex;
        public final long isInDownloadIndex;
        public final long downloadProgressIndex;
        public final long downloadStatusIndex;
        public final long sourceURLIndex;

        RealmAudioItemColumnInfo(Table table, String path) {
            // Initial capacity 10 matches the ten columns added below; each name is stored with
            // the same index the matching final field gets.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(10);
            this.idIndex = getValidColumnIndex(table, "id", path, "RealmAudioItem");
            indicesMap.put("id", this.idIndex);
            this.lengthIndex = getValidColumnIndex(table, "length", path, "RealmAudioItem");
            indicesMap.put("length", this.lengthIndex);
            this.artistNameIndex = getValidColumnIndex(table, "artistName", path, "RealmAudioItem");
            indicesMap.put("artistName", this.artistNameIndex);
            this.trackNameIndex = getValidColumnIndex(table, "trackName", path, "RealmAudioItem");
            indicesMap.put("trackName", this.trackNameIndex);
            this.isInSearchIndex = getValidColumnIndex(table, "isInSearch", path, "RealmAudioItem");
            indicesMap.put("isInSearch", this.isInSearchIndex);
            this.isInFavoritesIndex = getValidColumnIndex(table, "isInFavorites", path, "RealmAudioItem");
            indicesMap.put("isInFavorites", this.isInFavoritesIndex);
            this.isInDownloadIndex = getValidColumnIndex(table, "isInDownload", path, "RealmAudioItem");
            indicesMap.put("isInDownload", this.isInDownloadIndex);
            this.downloadProgressIndex = getValidColumnIndex(table, "downloadProgress", path, "RealmAudioItem");
            indicesMap.put("downloadProgress", this.downloadProgressIndex);
            this.downloadStatusIndex = getValidColumnIndex(table, "downloadStatus", path, "RealmAudioItem");
            indicesMap.put("downloadStatus", this.downloadStatusIndex);
            this.sourceURLIndex = getValidColumnIndex(table, "sourceURL", path, "RealmAudioItem");
            indicesMap.put("sourceURL", this.sourceURLIndex);

            // Registers the name-to-index map with the ColumnInfo base class, so the indices can
            // be found by field name as well as through the typed fields.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Shared with no setter; fixed at construction, so every accessor on this proxy uses the
     * column layout that validateTable returned for this table.
     */
    private final RealmAudioItemColumnInfo columnInfo;

    /**
     * Field names in the order initTable adds the columns; the list is unmodifiable, so
     * getFieldNames can hand out this one instance to any caller.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("id");
        fieldNames.add("length");
        fieldNames.add("artistName");
        fieldNames.add("trackName");
        fieldNames.add("isInSearch");
        fieldNames.add("isInFavorites");
        fieldNames.add("isInDownload");
        fieldNames.add("downloadProgress");
        fieldNames.add("downloadStatus");
        fieldNames.add("sourceURL");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The argument must be a RealmAudioItemColumnInfo, as validateTable returns; any other
     * ColumnInfo subclass fails this cast with a ClassCastException.
     */
    RealmAudioItemRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (RealmAudioItemColumnInfo) columnInfo;
    }

    @Override
    public String getId() {
        // The validity check comes before the row read, so a proxy whose realm fails that check
        // never reaches row.getString.
        realm.checkIfValid();
        return row.getString(columnInfo.idIndex);
    }

    @Override
    public void setId(String value) {
        realm.checkIfValid();
        // A null value goes through setNull rather than setString, so setString is only ever
        // called with a non-null string; this needs the id column to be nullable, as initTable
        // creates it and validateTable demands.
        if (value == null) {
            row.setNull(columnInfo.idIndex);
        } else {
            row.setString(columnInfo.idIndex, value);
        }
    }

    @Override
    public int getLength() {
        realm.checkIfValid();
        // The column stores a long, and the cast keeps only its low 32 bits; values written by
        // setLength always fit, so they read back unchanged, for example 240 stays 240.
        return (int) row.getLong(columnInfo.lengthIndex);
    }

    @Override
    public void setLength(int value) {
        realm.checkIfValid();
        // The int widens to long for the INTEGER column, so any int value, negative ones included,
        // is stored exactly.
        row.setLong(columnInfo.lengthIndex, value);
    }

    @Override
    public String getArtistName() {
        realm.checkIfValid();
        return row.getString(columnInfo.artistNameIndex);
    }

    @Override
    public void setArtistName(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.artistNameIndex);
        } else {
            row.setString(columnInfo.artistNameIndex, value);
        }
    }

    @Override
    public String getTrackName() {
        realm.checkIfValid();
        return row.getString(columnInfo.trackNameIndex);
    }

    @Override
    public void setTrackName(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.trackNameIndex);
        } else {
            row.setString(columnInfo.trackNameIndex, value);
        }
    }

    @Override
    public boolean isInSearch() {
        realm.checkIfValid();
        // The boolean columns are not nullable, so no null branch is needed here or in the
        // matching setter.
        return row.getBoolean(columnInfo.isInSearchIndex);
    }

    @Override
    public void setIsInSearch(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.isInSearchIndex, value);
    }

    @Override
    public boolean isInFavorites() {
        realm.checkIfValid();
        return row.getBoolean(columnInfo.isInFavoritesIndex);
    }

    @Override
    public void setIsInFavorites(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.isInFavoritesIndex, value);
    }

    @Override
    public boolean isInDownload() {
        realm.checkIfValid();
        return row.getBoolean(columnInfo.isInDownloadIndex);
    }

    @Override
    public void setIsInDownload(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.isInDownloadIndex, value);
    }

    @Override
    public int getDownloadProgress() {
        realm.checkIfValid();
        // Same long-to-int narrowing as getLength; downloadProgress and downloadStatus are plain
        // int columns, and no range is checked on either read or write.
        return (int) row.getLong(columnInfo.downloadProgressIndex);
    }

    @Override
    public void setDownloadProgress(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.downloadProgressIndex, value);
    }

    @Override
    public int getDownloadStatus() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.downloadStatusIndex);
    }

    @Override
    public void setDownloadStatus(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.downloadStatusIndex, value);
    }

    @Override
    public String getSourceURL() {
        realm.checkIfValid();
        return row.getString(columnInfo.sourceURLIndex);
    }

    @Override
    public void setSourceURL(String value) {
        realm.checkIfValid();
        // sourceURL follows the same null rule as id, artistName and trackName, the four String
        // columns, all of which are nullable.
        if (value == null) {
            row.setNull(columnInfo.sourceURLIndex);
        } else {
            row.setString(columnInfo.sourceURLIndex, value);
        }
    }

    /**
     * Returns the class_RealmAudioItem table, creating it with all ten columns only when the
     * transaction lacks it; an existing table is returned as is, with no check of its columns.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_RealmAudioItem")) {
            Table table = transaction.getTable("class_RealmAudioItem");
            // The third argument marks nullability: true for the four String columns, false for
            // the int and boolean columns, matching the null handling in the setters.
            table.addColumn(ColumnType.STRING, "id", true);
            table.addColumn(ColumnType.INTEGER, "length", false);
            table.addColumn(ColumnType.STRING, "artistName", true);
            table.addColumn(ColumnType.STRING, "trackName", true);
            table.addColumn(ColumnType.BOOLEAN, "isInSearch", false);
            table.addColumn(ColumnType.BOOLEAN, "isInFavorites", false);
            table.addColumn(ColumnType.BOOLEAN, "isInDownload", false);
            table.addColumn(ColumnType.INTEGER, "downloadProgress", false);
            table.addColumn(ColumnType.INTEGER, "downloadStatus", false);
            table.addColumn(ColumnType.STRING, "sourceURL", true);
            table.setPrimaryKey("");
            return table;
        }
        // For an existing table the columns are left untouched; validateTable is what checks them
        // against the expected schema.
        return transaction.getTable("class_RealmAudioItem");
    }

    /**
     * Checks the stored table against the ten expected fields and throws
     * RealmMigrationNeededException, carrying the realm path, at the first mismatch; on success it
     * returns the column index map that the proxy constructor needs.
     */
    public static RealmAudioItemColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_RealmAudioItem")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The RealmAudioItem class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_RealmAudioItem");
        // The count must be exactly 10, so a table with an extra column fails here even if all
        // expected fields are present; for example, 11 columns gives "expected 10 but was 11".
        if (table.getColumnCount() != 10) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 10 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Safe to read indices 0 to 9 because the count was just checked to be 10; the map keys
        // each column name to its stored type for the checks below.
        for (long i = 0; i < 10; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks because the nullability tests below need its indices;
        // the name and type tests use the columnTypes map instead.
        final RealmAudioItemColumnInfo columnInfo = new RealmAudioItemColumnInfo(table, transaction.getPath());

        if (!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // Each field gets three checks in turn, existence, then type, then nullability, so the
        // exception names the first of these that fails for the first field in this order.
        if (columnTypes.get("id") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'id' in existing Realm file.");
        }
        // String fields must be nullable in the file, matching the setters, which write null
        // through setNull.
        if (!table.isColumnNullable(columnInfo.idIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'id' is required. Either set @Required to field 'id' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("length")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'length' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("length") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'length' in existing Realm file.");
        }
        // The reverse rule for primitive fields: an int or boolean column that allows null fails
        // here, because the getters return primitives that cannot hold null.
        if (table.isColumnNullable(columnInfo.lengthIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'length' does support null values in the existing Realm file. Use corresponding boxed type for field 'length' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("artistName")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'artistName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("artistName") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'artistName' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.artistNameIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'artistName' is required. Either set @Required to field 'artistName' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("trackName")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'trackName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("trackName") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'trackName' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.trackNameIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'trackName' is required. Either set @Required to field 'trackName' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("isInSearch")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'isInSearch' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isInSearch") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'isInSearch' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.isInSearchIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'isInSearch' does support null values in the existing Realm file. Use corresponding boxed type for field 'isInSearch' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("isInFavorites")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'isInFavorites' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isInFavorites") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'isInFavorites' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.isInFavoritesIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'isInFavorites' does support null values in the existing Realm file. Use corresponding boxed type for field 'isInFavorites' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("isInDownload")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'isInDownload' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isInDownload") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'isInDownload' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.isInDownloadIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'isInDownload' does support null values in the existing Realm file. Use corresponding boxed type for field 'isInDownload' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("downloadProgress")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'downloadProgress' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("downloadProgress") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'downloadProgress' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.downloadProgressIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'downloadProgress' does support null values in the existing Realm file. Use corresponding boxed type for field 'downloadProgress' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("downloadStatus")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'downloadStatus' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("downloadStatus") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'downloadStatus' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.downloadStatusIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'downloadStatus' does support null values in the existing Realm file. Use corresponding boxed type for field 'downloadStatus' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("sourceURL")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sourceURL' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sourceURL") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'sourceURL' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.sourceURLIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'sourceURL' is required. Either set @Required to field 'sourceURL' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        // Reached only when all ten fields pass, so the returned indices are known to point at
        // columns of the right type and nullability.
        return columnInfo;
    }

    /**
     * Same name that initTable and validateTable look up.
     */
    public static String getTableName() {
        return "class_RealmAudioItem";
    }

    /**
     * Returns the shared unmodifiable list, not a copy.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Always adds a new row with createObject; the update flag is not read in this method, and no
     * existing row is looked up.
     */
    public static RealmAudioItem createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        RealmAudioItem obj = realm.createObject(RealmAudioItem.class);
        // has() is true even for an explicit JSON null, so isNull decides between writing null and
        // reading a value; keys absent from the JSON leave the column as the new row holds it.
        if (json.has("id")) {
            if (json.isNull("id")) {
                obj.setId(null);
            } else {
                obj.setId(json.getString("id"));
            }
        }
        if (json.has("length")) {
            if (json.isNull("length")) {
                // Primitive columns reject JSON null with IllegalArgumentException; the row from
                // createObject already exists, and fields handled earlier in this order, such as
                // id, keep the values they were given.
                throw new IllegalArgumentException("Trying to set non-nullable field length to null.");
            } else {
                // getInt follows org.json coercion, so a numeric string such as "240" is accepted,
                // while a non-numeric value throws JSONException.
                obj.setLength(json.getInt("length"));
            }
        }
        if (json.has("artistName")) {
            if (json.isNull("artistName")) {
                obj.setArtistName(null);
            } else {
                obj.setArtistName(json.getString("artistName"));
            }
        }
        if (json.has("trackName")) {
            if (json.isNull("trackName")) {
                obj.setTrackName(null);
            } else {
                obj.setTrackName(json.getString("trackName"));
            }
        }
        if (json.has("isInSearch")) {
            if (json.isNull("isInSearch")) {
                throw new IllegalArgumentException("Trying to set non-nullable field isInSearch to null.");
            } else {
                obj.setIsInSearch(json.getBoolean("isInSearch"));
            }
        }
        if (json.has("isInFavorites")) {
            if (json.isNull("isInFavorites")) {
                throw new IllegalArgumentException("Trying to set non-nullable field isInFavorites to null.");
            } else {
                obj.setIsInFavorites(json.getBoolean("isInFavorites"));
            }
        }
        if (json.has("isInDownload")) {
            if (json.isNull("isInDownload")) {
                throw new IllegalArgumentException("Trying to set non-nullable field isInDownload to null.");
            } else {
                obj.setIsInDownload(json.getBoolean("isInDownload"));
            }
        }
        if (json.has("downloadProgress")) {
            if (json.isNull("downloadProgress")) {
                throw new IllegalArgumentException("Trying to set non-nullable field downloadProgress to null.");
            } else {
                obj.setDownloadProgress(json.getInt("downloadProgress"));
            }
        }
        if (json.has("downloadStatus")) {
            if (json.isNull("downloadStatus")) {
                throw new IllegalArgumentException("Trying to set non-nullable field downloadStatus to null.");
            } else {
                obj.setDownloadStatus(json.getInt("downloadStatus"));
            }
        }
        if (json.has("sourceURL")) {
            if (json.isNull("sourceURL")) {
                obj.setSourceURL(null);
            } else {
                obj.setSourceURL(json.getString("sourceURL"));
            }
        }
        return obj;
    }

    /**
     * Streaming form of the JSON import: reads one JSON object from reader into a newly created
     * row, taking the keys in the order they appear in the input.
     */
    public static RealmAudioItem createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        RealmAudioItem obj = realm.createObject(RealmAudioItem.class);
        // The reader must be positioned at the start of an object; beginObject throws otherwise,
        // after createObject has already added the row.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                // peek looks at the next token without consuming it; a NULL token must be consumed
                // with skipValue before the setter, or the next nextName call would meet a value
                // instead of a name.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setId(null);
                } else {
                    // If a key appears twice, each occurrence calls the setter again, so the last
                    // value in the stream is the one stored.
                    obj.setId(reader.nextString());
                }
            } else if (name.equals("length")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before throwing, so the reader sits just after
                    // this value, though the exception still ends the import.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field length to null.");
                } else {
                    obj.setLength(reader.nextInt());
                }
            } else if (name.equals("artistName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setArtistName(null);
                } else {
                    obj.setArtistName(reader.nextString());
                }
            } else if (name.equals("trackName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setTrackName(null);
                } else {
                    obj.setTrackName(reader.nextString());
                }
            } else if (name.equals("isInSearch")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field isInSearch to null.");
                } else {
                    obj.setIsInSearch(reader.nextBoolean());
                }
            } else if (name.equals("isInFavorites")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field isInFavorites to null.");
                } else {
                    obj.setIsInFavorites(reader.nextBoolean());
                }
            } else if (name.equals("isInDownload")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field isInDownload to null.");
                } else {
                    obj.setIsInDownload(reader.nextBoolean());
                }
            } else if (name.equals("downloadProgress")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field downloadProgress to null.");
                } else {
                    obj.setDownloadProgress(reader.nextInt());
                }
            } else if (name.equals("downloadStatus")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field downloadStatus to null.");
                } else {
                    obj.setDownloadStatus(reader.nextInt());
                }
            } else if (name.equals("sourceURL")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setSourceURL(null);
                } else {
                    obj.setSourceURL(reader.nextString());
                }
            } else {
                // Unknown keys are skipped along with their whole value, nested objects included,
                // so extra JSON fields are ignored.
                reader.skipValue();
            }
        }
        // Consumes the closing brace, leaving the reader just after this object, for example ready
        // for the next element of an enclosing array.
        reader.endObject();
        return obj;
    }

    /**
     * Returns the object itself when it already belongs to a realm at the same path; otherwise it
     * copies the values into a new row of this realm.
     */
    public static RealmAudioItem copyOrUpdate(Realm realm, RealmAudioItem object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // Comparison is by file path only, so two open Realm instances on the same file count as
        // the same realm here.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    /**
     * Creates a new row and copies all ten values from newObject through its getters, which for a
     * proxy read from newObject's own realm.
     */
    public static RealmAudioItem copy(Realm realm, RealmAudioItem newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        RealmAudioItem realmObject = realm.createObject(RealmAudioItem.class);
        // Recorded before the fields are set, mapping the source object to its new copy in the
        // shared cache that the caller passes in.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setId(newObject.getId());
        realmObject.setLength(newObject.getLength());
        realmObject.setArtistName(newObject.getArtistName());
        realmObject.setTrackName(newObject.getTrackName());
        realmObject.setIsInSearch(newObject.isInSearch());
        realmObject.setIsInFavorites(newObject.isInFavorites());
        realmObject.setIsInDownload(newObject.isInDownload());
        realmObject.setDownloadProgress(newObject.getDownloadProgress());
        realmObject.setDownloadStatus(newObject.getDownloadStatus());
        realmObject.setSourceURL(newObject.getSourceURL());
        return realmObject;
    }

    /**
     * Overwrites every column of an existing row with newObject's values, id included, and returns
     * the same realmObject it was given.
     */
    static RealmAudioItem update(Realm realm, RealmAudioItem realmObject, RealmAudioItem newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setId(newObject.getId());
        realmObject.setLength(newObject.getLength());
        realmObject.setArtistName(newObject.getArtistName());
        realmObject.setTrackName(newObject.getTrackName());
        realmObject.setIsInSearch(newObject.isInSearch());
        realmObject.setIsInFavorites(newObject.isInFavorites());
        realmObject.setIsInDownload(newObject.isInDownload());
        realmObject.setDownloadProgress(newObject.getDownloadProgress());
        realmObject.setDownloadStatus(newObject.getDownloadStatus());
        realmObject.setSourceURL(newObject.getSourceURL());
        return realmObject;
    }

    @Override
    public String toString() {
        // Checked first because every getter below calls realm.checkIfValid(); an invalid object
        // prints as "Invalid object" instead of reaching them.
        if (!isValid()) {
            return "Invalid object";
        }
        // Builds for example RealmAudioItem =
        // [{id:a1},{length:240},{artistName:null},...,{sourceURL:null}], writing a null String as
        // the text null.
        StringBuilder stringBuilder = new StringBuilder("RealmAudioItem = [");
        stringBuilder.append("{id:");
        stringBuilder.append(getId() != null ? getId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{length:");
        stringBuilder.append(getLength());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{artistName:");
        stringBuilder.append(getArtistName() != null ? getArtistName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{trackName:");
        stringBuilder.append(getTrackName() != null ? getTrackName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isInSearch:");
        stringBuilder.append(isInSearch());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isInFavorites:");
        stringBuilder.append(isInFavorites());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isInDownload:");
        stringBuilder.append(isInDownload());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{downloadProgress:");
        stringBuilder.append(getDownloadProgress());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{downloadStatus:");
        stringBuilder.append(getDownloadStatus());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sourceURL:");
        stringBuilder.append(getSourceURL() != null ? getSourceURL() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Uses the same three values that equals compares, realm path, table name and row index, so
     * equal proxies always give equal hash codes.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int by XOR-ing its high half into its low half; index 5
        // gives 5, and index 4294967299 (2^32 + 3) XOR 1 gives 4294967298, which casts to 2.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row of the same table in a realm at the
     * same path, whatever their field values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass() rather than instanceof, so a subclass of this proxy is never equal to it.
        if (o == null || getClass() != o.getClass()) return false;

        RealmAudioItemRealmProxy aRealmAudioItem = (RealmAudioItemRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aRealmAudioItem.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aRealmAudioItem.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Row indices are compared last, after path and table name match, because the same index
        // in different tables or files names a different row.
        if (row.getIndex() != aRealmAudioItem.row.getIndex()) return false;

        return true;
    }

}
