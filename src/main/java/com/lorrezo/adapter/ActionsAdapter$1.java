/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.lorrezo.adapter;

class ActionsAdapter$1 {
}
