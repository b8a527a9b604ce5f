/*
 * Holds release details for an app build, with helpers that derive its version strings.
 */
package jp.co.valmetra.violet.api.params

data class AppInfo(
	val major    : String,
	val minor    : String,
	val update   : String,
	val apkFile  : String,
	val appName  : String,
	val memo     : String,
	val apiKey   : String,
	val url      : String
){

	fun version(): String = "$major.$minor"

	/**
	 * For example, major 1, minor 2 and apkFile app.apk give 1_2_app.apk.
	 */
	fun versionedFileName(): String = "${major}_${minor}_$apkFile"
}
