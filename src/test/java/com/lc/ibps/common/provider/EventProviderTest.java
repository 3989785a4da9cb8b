/*
 * Tests the event endpoints over HTTP: saving as insert or update, changing one flag at a time,
 * and querying, paging, sorting and removing sub-events. Most fixtures come from BATCH posted to
 * saveBatch, and are read back one id at a time through /event/get. Each test uses its own id
 * prefix (f, c, d, q), so its rows do not meet other tests' rows.
 */
package com.lc.ibps.common.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.jayway.jsonpath.DocumentContext;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class EventProviderTest extends ApiTest {

	/** A main event with a before (sn 2) and an after (sn 3) sub-event, all enabled. */
	private static final String BATCH = "{'events':[{'id':'%1$s','serviceKey':'main','sn':1,'enabled':'Y','ignoreException':'N'},"
			+ "{'id':'%1$s-b','parentId':'%1$s','type':'before','sn':2,'enabled':'Y','ignoreException':'N'},"
			+ "{'id':'%1$s-a','parentId':'%1$s','type':'after','sn':3,'enabled':'Y','ignoreException':'N'}]}";

	/**
	 * Joins one field of the main event, its before event and its after event, in that order;
	 * enabled values Y, N, Y give "YNY".
	 */
	private String flags(String field, String main) {
		String flags = "";
		for (String id : new String[] { main, main + "-b", main + "-a" }) {
			flags += get("/event/get?id=" + id).read("$.data." + field);
		}
		return flags;
	}

	@Test
	void saveInsertsThenUpdates() {
		post("/event/save", "{'serviceKey':'new-key','sn':1,'enabled':'Y'}");
		DocumentContext saved = post("/event/query", "{'parameters':{'serviceKey':'new-key'}}");
		assertEquals(1, saved.read("$.data.totalCount", Integer.class));
		String id = saved.read("$.data.dataResult[0].id");
		// Sending the id makes save update the row rather than add one, so the old key stops
		// matching in the next query.
		assertState(200, post("/event/save", "{'id':'" + id + "','serviceKey':'changed-key','sn':1,'enabled':'N'}"));
		assertEquals(0, post("/event/query", "{'parameters':{'serviceKey':'new-key'}}").read("$.data.totalCount", Integer.class));
		assertEquals("changed-key", get("/event/get?id=" + id).read("$.data.serviceKey"));
	}

	@Test
	void flagsChangeOnlyWhereAsked() {
		post("/event/saveBatch", String.format(BATCH, "f"));
		// Each call also carries the other flag, but only the flag the endpoint names changes: f-a
		// keeps enabled Y and f-b keeps ignoreException N.
		assertState(200, post("/event/changeIgnoreException", "{'id':'f-a','ignoreException':'Y','enabled':'N'}"));
		assertState(200, post("/event/changeEnabled", "{'id':'f-b','enabled':'N','ignoreException':'Y'}"));
		assertEquals("YNY", flags("enabled", "f"));
		assertEquals("NNY", flags("ignoreException", "f"));

		post("/event/saveBatch", String.format(BATCH, "c"));
		// Disabling through the main id reaches the main event and its before event only, leaving
		// the after event Y.
		assertState(200, post("/event/changeEnabledBeforeEvent", "{'id':'c','enabled':'N'}"));
		assertEquals("NNY", flags("enabled", "c"));
		post("/event/saveBatch", String.format(BATCH, "d"));
		assertState(200, post("/event/changeEnabledAfterEvent", "{'id':'d','enabled':'N'}"));
		assertEquals("NYN", flags("enabled", "d"));
	}

	@Test
	void queryFiltersSortsAndRemovesWithSubEvents() {
		post("/event/saveBatch", String.format(BATCH, "q"));
		// Both sub-events match parentId, so totalCount is 2 while page 1 of size 1 holds only
		// q-b, which has the lower sn.
		DocumentContext page = post("/event/query", "{'parameters':{'parentId':'q'},'pageNo':1,'limit':1}");
		assertEquals(Arrays.asList("q-b"), page.read("$.data.dataResult[*].id"));
		assertEquals(2, page.read("$.data.totalCount", Integer.class));
		assertEquals(Arrays.asList("q-a"), post("/event/query", "{'parameters':{'parentId':'q','type':'after','enabled':'Y'}}").read("$.data.dataResult[*].id"));

		// The new order follows the ids list, so q-a now lists before q-b despite its higher sn.
		assertState(200, post("/event/saveSort?ids=q-a,q-b", null));
		assertEquals(Arrays.asList("q-a", "q-b"), post("/event/query", "{'parameters':{'parentId':'q'}}").read("$.data.dataResult[*].id"));

		// Removing the main id also removes its sub-events, as the empty parentId query shows.
		assertState(200, post("/event/remove?ids=q", null));
		assertEquals(0, post("/event/query", "{'parameters':{'parentId':'q'}}").read("$.data.totalCount", Integer.class));
		assertNull(get("/event/get?id=q").read("$.data"));
	}
}
