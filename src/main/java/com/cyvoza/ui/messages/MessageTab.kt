/*
 * Three message categories, with entries and ordinals in declared order.
 */
package com.cyvoza.ui.messages

enum class MessageTab { SYSTEM, LIKES, CHAT }
