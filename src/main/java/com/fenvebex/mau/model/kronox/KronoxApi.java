/*
 * Operations the Kronox client offers: login, logout, ICal download, site language and resource
 * search, each able to throw IOException.
 */
package com.fenvebex.mau.model.kronox;

import com.fenvebex.mau.model.data.MauSearchResult;

import java.io.IOException;
import java.util.List;

interface KronoxApi {
	boolean login(final String username, final String password) throws IOException;

	void logout() throws IOException;

	String getICalData(KronoxRequestVO requestVO) throws IOException;

	void setLanguage(String userLanguage) throws IOException;

	List<MauSearchResult> search(final String type, final String name) throws IOException;
}
