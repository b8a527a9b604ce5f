/*
 * Declares an Exception subclass with one fixed message and no other behavior.
 */
package jp.co.valmetra.violet.api

class AlreadyChildAuthException : Exception("今日は子供端末認証済みです")
