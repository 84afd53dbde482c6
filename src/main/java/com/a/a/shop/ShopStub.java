/*
 * Declares an empty public class in the shop package, with no members.
 */
package com.a.a.shop;

public class ShopStub {
}
