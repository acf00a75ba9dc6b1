/*
 * Holds one stop's id and address text; both stay null until assigned.
 */
package com.renrevik.courierassistant

/**
 * One saved stop as written to and read from a.xml: id is the stop's position at save time and
 * wholeaddress the address text.
 */
class Address {
    var id: String? = null
    var wholeaddress: String? = null
}
