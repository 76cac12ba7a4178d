/*
 * Generic CRUD contract that each table DAO implements for its bean type, with lookup by String
 * id.
 */
package com.ralneza.gps.db;

import java.util.List;

public interface TableDao<T> {
    void add(T bean);

    void addAll(List<T> beans);

    void delete(T bean);

    void deleteAll();

    List<T> findAll();

    T findById(String id);

    void update(T bean);
}
