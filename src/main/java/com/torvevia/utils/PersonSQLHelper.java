/*
 * Stores Person rows through a SimpleSQLHelper named person and keeps an in-memory map of them
 * keyed by user id. getInstance hands out one shared helper, created on first call. add writes to
 * both the database and the map. find reads the map first and falls back to a query.
 */
package com.torvevia.utils;

import com.torvevia.core.APP;
import com.torvevia.data.base.Person;
import com.garsatro.core.L;
import com.garsatro.core.U;
import com.garsatro.helper.sql.SimpleSQLHelper;

import java.util.HashMap;
import java.util.List;

public class PersonSQLHelper extends SimpleSQLHelper<Person> {

	protected PersonSQLHelper() {
		super(APP.getContext(), NAME, 1, Person.class);
	}

	/**
	 * Created lazily by getCachMap. Entries are never removed here, so the map grows with each
	 * distinct id added or found.
	 */
	private HashMap<String, Person> mCachMap;

	public HashMap<String, Person> getCachMap() {
		if (U.isNull(mCachMap)) {
			mCachMap = new HashMap<String, Person>();
		}
		return mCachMap;
	}

	private final static String NAME = "person";
	private static PersonSQLHelper mInstance;

	public static PersonSQLHelper getInstance() {
		if (U.isNull(mInstance)) {
			mInstance = new PersonSQLHelper();
		}
		return mInstance;
	}


	/**
	 * The status int is stored through U.toString. When find(p) passes U.isNull the row is
	 * inserted; otherwise it is updated.
	 */
	public void add(String id, String name, String avartor, int status) {
		Person p = new Person();
		p.avator = avartor;
		p.userid = id;
		p.nick = name;
		p.status = U.toString(status);
		try {
			if (U.isNull(find(p))) {
				insert(p);
			} else {
				update(p);
			}
		} catch (Exception e) {
			L.e(e);
		}
		// The map is updated even when the database write throws, so the cache can hold a person
		// the table lacks.
		getCachMap().put(p.userid, p);
	}

	public Person find(String id) {
		Person p = getCachMap().get(id);
		if (U.isNull(p)) {
			try {
				Person query = new Person();
				query.userid = id;
				// The first matching row is cached under the id. Any exception from the query or
				// from list.get(0) goes to L.e, and p stays null.
				List<Person> list = find(query);
				if (U.notNull(list)) {
					p = list.get(0);
					getCachMap().put(id, p);
				}
			} catch (Exception e) {
				L.e(e);
			}

		}
		return p;
	}
}
