/*
 * Names the XML elements of a Blowfish document id string and builds the tag and XPath strings
 * that the factory writes and the parser reads.
 */
package com.syvevan.services.mobius.common.docid.blowfish;

public class BlowfishIdConstants {

	private BlowfishIdConstants() {

	}

	/* other legacy attributes */
	public static final String REPOSITORYID = "repositoryid";
	public static final String SIGNATURE = "signature";

	public static final String DOCID = "docid";
	public static final String DOCID_ITEM = "dociditem";
	public static final String TCI_ITEM = "highleveltci";
	public static final String NAME = "name";
	public static final String VALUE = "value";

	/**
	 * Char plus String concatenation yields "<dociditem>"; replacing "<" with "</" gives the end
	 * tag "</dociditem>".
	 */
	public static final String ITEM_ELEMENT = '<' + DOCID_ITEM + '>';
	public static final String ITEM_ELEMENT_END = ITEM_ELEMENT.replace("<", "</");

	public static final String TCI_ELEMENT = '<' + TCI_ITEM + '>';
	public static final String TCI_ELEMENT_END = TCI_ELEMENT.replace("<", "</");

	public static final String DOCID_ELEMENT = '<' + DOCID + '>';
	public static final String DOCID_ELEMENT_END = DOCID_ELEMENT.replace("<", "</");

	public static final String NAME_ELEMENT = '<' + NAME + '>';
	public static final String NAME_ELEMENT_END = NAME_ELEMENT.replace("<", "</");

	public static final String VALUE_ELEMENT = '<' + VALUE + '>';
	public static final String VALUE_ELEMENT_END = VALUE_ELEMENT.replace("<", "</");

	/**
	 * Ends in a slash so that a child name can be appended, e.g. "//docid/highleveltci/signature".
	 */
	public final static String XPATH_TCI_ELEMENT = "//" + DOCID + '/' + TCI_ITEM + '/';
	/**
	 * Selects every dociditem directly under a docid element, wherever docid sits in the document.
	 */
	public final static String XPATH_ALL_ITEMS = "//" + DOCID + '/' + DOCID_ITEM;

}
