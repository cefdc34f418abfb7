/*
 * Declares an empty class: it has no fields, methods or supertype.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

public class PassengerAndDriverAty  {
}
