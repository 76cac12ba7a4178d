/*
 * Stand-in for the Baidu map SDK's base of search answers (com.baidu.mapapi.search.core
 * .SearchResult): error tells whether the search found anything.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_ROURE_ADDR
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
