package com.fenvebex.mau.model.repository;

import java.util.List;

/**
 * Interface representing a repository for objects.
 *
 * Provides a set of methods to access the database with basic CRUD operations.
 *
 * @param <T> the class type of the object to access
 * @param <K> the class type of the key of the particular object to access
 */

public interface Repository<T, K> {

    /**
     * Creates a new object in the database.
     * @param t the object to create
     * @return the corresponding object stored in the database
     */
    T create(T t);

    /**
     * Reads an object from the database with the specified key.
     * @param key the key of the object
     * @return the corresponding object from the database; null if not found
     */
    T read(K key);

    /**
     * Updates the object in database with the specified object.
     * @param t the object to update
     * @return the updated object in the database if updated successfully; null otherwise
     */
    T update(T t);

    /**
     * Deletes the specified object from the database.
     * @param t the object to delete
     */
    void delete(T t);

    /**
     * Gets a list of all the 'T' objects stored in the database.
     * @return a list of all the 'T' objects in the database
     */
    List<T> readAll();

    /**
     * Creates the corresponding table in the database to store 'T' objects.
     * The table is created if and only if it does not already exist (does not overwrite).
     */
    void createTable();

    /**
     * Deletes the corresponding table in the database containing the 'T' objects.
     * The table is deleted if and only if it does already exist.
     */
    void deleteTable();
}
