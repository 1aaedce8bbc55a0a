/*
 * Declares an empty class with no fields or methods.
 */
package com.quavezo.ruyudeshuiha.client.world;

public class Tag {
}
