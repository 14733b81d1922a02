/*
 * Anonymous-style TypeToken subclass that keeps the EvalFormData type available to Gson at
 * runtime.
 */
package com.cyvoza.ui.profile

import com.cyvoza.data.remote.EvalFormData
import com.google.gson.reflect.TypeToken

class EvalFormDataTypeToken : TypeToken<EvalFormData>()
