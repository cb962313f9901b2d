/*
 * Adds MTU and integer-option queries to a base connection.
 */
package com.a.a.connection;

public interface ConnectionInfo extends BaseConnection {

	int getMtu();

	int getIntOption(int option);

}
