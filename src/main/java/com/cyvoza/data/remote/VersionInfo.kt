/*
 * Describes an available app version: its code, name, download link, forced flag and changelog.
 */
package com.cyvoza.data.remote

data class VersionInfo(
    val version_code: Int = 0,
    val version_name: String = "",
    val download_url: String = "",
    val force_update: Boolean = false,
    val changelog: String = ""
)
