/*
 * TypeToken subclass that keeps the List<String> generic type available to Gson at runtime.
 */
package com.cyvoza.ui.profile

import com.google.gson.reflect.TypeToken

class StringListTypeToken : TypeToken<List<String>>() {
}
