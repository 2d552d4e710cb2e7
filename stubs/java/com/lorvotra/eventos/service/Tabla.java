/*
 * Part of the replacement for the eventos service plug-in (a stand-in used to build and run the
 * portlets here): one in-memory table, rows of one model kept by id, shared
 * by the *LocalServiceUtil classes. The rows are the stored objects themselves (no copies).
 */
package com.lorvotra.eventos.service;

import com.lorvotra.eventos.NoSuchEntityException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;

class Tabla<T> {

	private final String nombre;
	private final ToLongFunction<T> id;
	/** Sorted by id, so every list comes out in id order. */
	private final Map<Long, T> filas = new ConcurrentSkipListMap<Long, T>();

	Tabla(String nombre, ToLongFunction<T> id) {
		this.nombre = nombre;
		this.id = id;
	}

	/** Stores a new row or replaces the one with the same id. */
	T guardar(T fila) {
		filas.put(id.applyAsLong(fila), fila);
		return fila;
	}

	T fetch(long id) {
		return filas.get(id);
	}

	T get(long id) throws NoSuchEntityException {
		T fila = filas.get(id);
		if (fila == null) {
			throw new NoSuchEntityException("No " + nombre + " exists with the primary key " + id);
		}
		return fila;
	}

	List<T> filtrar(Predicate<T> condicion) {
		List<T> lista = new ArrayList<T>();
		for (T fila : filas.values()) {
			if (condicion.test(fila)) {
				lista.add(fila);
			}
		}
		return lista;
	}
}
