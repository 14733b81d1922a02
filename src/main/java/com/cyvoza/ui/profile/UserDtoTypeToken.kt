/*
 * TypeToken subclass that keeps the UserDto type available to Gson at runtime.
 */
package com.cyvoza.ui.profile

import com.cyvoza.data.remote.UserDto
import com.google.gson.reflect.TypeToken

class UserDtoTypeToken : TypeToken<UserDto>() {
}
