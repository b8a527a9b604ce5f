package jp.co.valmetra.violet.api

/**
 * APIの例外
 */
class ApiException : Exception("しばらく時間をおいてから、もう一度操作をおこなってください。")
