/*
 * Subclassing TypeToken gives Gson a type object for deserializing UserDto.
 */
package com.cyvoza.ui.home

import com.cyvoza.data.remote.UserDto
import com.google.gson.reflect.TypeToken

internal class UserDtoToken : TypeToken<UserDto>()
