// Stand-in for afinal's table description (outside code that no registry serves): an entity
// class's table is its simple name, its columns are its instance fields (inherited ones too), its key the @Id field.
package net.tsz.afinal.db.table;

import net.tsz.afinal.annotation.sqlite.Id;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableInfo {
    private static final Map<Class<?>, TableInfo> tables = new HashMap<Class<?>, TableInfo>();

    private final String tableName;
    private final List<Field> columns = new ArrayList<Field>();
    private Field id;
    private boolean checkDatabese;

    private TableInfo(Class<?> clazz) {
        tableName = clazz.getSimpleName();
        for (Class<?> c = clazz; c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) {
                    continue;
                }
                f.setAccessible(true);
                columns.add(f);
                if (f.isAnnotationPresent(Id.class)) {
                    id = f;
                }
            }
        }
    }

    public static synchronized TableInfo get(Class<?> clazz) {
        TableInfo info = tables.get(clazz);
        if (info == null) {
            info = new TableInfo(clazz);
            tables.put(clazz, info);
        }
        return info;
    }

    public String getTableName() {
        return tableName;
    }

    public List<Field> getColumns() {
        return columns;
    }

    public Field getId() {
        return id;
    }

    /** Whether the table is known to exist in the database. */
    public boolean isCheckDatabese() {
        return checkDatabese;
    }

    public void setCheckDatabese(boolean checkDatabese) {
        this.checkDatabese = checkDatabese;
    }
}
