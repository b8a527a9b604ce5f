/*
 * Chooses the server base URL from a mutable environment string, turns server error codes into
 * user-facing messages, and lists API numbers whose ordinals are the keys of ApiClient's URL
 * cache.
 */
package jp.co.valmetra.violet.api

/**
 * ApiClientの定数
 */
object ApiConst {

    private const val developmentBaseUrl = "https://sub.api.example/"
    private const val productionBaseUrl = "https://www.api.example/"
    /**
     * Any value other than "production" selects the development URL.
     */
    private var environment = "production"

    /**
     * The value is re-evaluated on every read, so setEnvironment changes services built later but
     * not ApiService instances that already exist.
     */
    val baseUrl: String
        get() = when (environment) {
            "production" -> productionBaseUrl
            else -> developmentBaseUrl
        }

    fun setEnvironment(environment: String) {
        this.environment = environment
    }

    /**
     * エラーコードからエラーメッセージを提供します
     *
     * @param errorCode エラーコード
     * @return エラーメッセージ
     */
    fun getErrorMessage(errorCode: String): String {
        // An empty code yields a generic message with no code prefix.
        if (errorCode.isEmpty()) {
            return "入力の内容を確認いただくか、時間を置いて再度お試しください"
        }

        // Otherwise the result is the code, " : ", then its message; an unknown code like "X99"
        // gets the fallback text, which repeats the code in parentheses.
        return buildString {
            append(errorCode)
            append(" : ")

            append(
                when (errorCode) {
                    "E01" -> "認証が完了していません。"
                    "E02" -> "端末認証が完了していません。"
                    "E03" -> "端末が認証済です。\n再度認証をするには、先に認証削除をおこなってください。"
                    "E04" -> "端末認証済です。"
                    "E05" -> "サプアドレス認証済です。"
                    "E06" -> "サブアドレス認証が完了していません。"
                    "E07" -> "入力した確認番号に誤りがあります。\n正しいかご確認いただき、もう一度入力してください。"
                    "E08" -> "しばらく時間をおいてから、もう一度操作をおこなってください。"
                    "E09" -> "しばらく時間をおいてから、もう一度操作をおこなってください。"
                    "E10" -> "入力した情報に誤りがあります。\n正しいかご確認いただき、もう一度入力してください。"
                    "E11" -> "認証名は既に使用中です。\n他の認証名でもう一度おこなってください。"
                    "E12" -> "確認番号が届いてから時間が経過しております。\n確認番号が届いてから、10分以内に入力してください。"
                    "E13" -> "認証されていない端末です"
                    "F01" -> "認証が完了していません。"
                    "F02" -> "端末認証が完了していません。"
                    "F03" -> "しばらく時間をおいてから、もう一度操作をおこなってください。"
                    "F04" -> "しばらく時間をおいてから、もう一度操作をおこなってください。"
                    "F05" -> "かくにんコードがまちがっているよ"
                    "F06" -> "しばらく時間をおいてから、もう一度操作をおこなってください。"
                    "F07" -> "メールのおともだちが みつからないよ"
                    "F08" -> "すみっコパッドを　もっている　おともだちどうしで　つながれるよ。\nおともだちの おこさまメールアドレスを いれてね。"
                    "F09" -> "もう おともだちになっているよ"
                    "F10" -> "ともだちかくにんちゅう、さくじょできないよ"
                    else -> "エラーが発生しました\n($errorCode)"
                }
            )
        }
    }

    /**
     * API番号(ordinalをURLキャッシュのキーとして使用する)
     */
    enum class ApiNo {
        /**
         * Ordinals start at 0 with None, so Auth is 1 and SendMail is 24; inserting or reordering
         * entries shifts the cache key that ApiClient.service looks up.
         */
        None,
        Auth,
        AuthRegister,
        ChangePassword,
        ChangePasswordRegister,
        ChangeTablet,
        DeleteAuth,
        AddSubAddress,
        SubAddressRegister,
        DeleteSubAddress,
        ChildAuth,
        DeleteChildAuth,
        EventRequest,
        EventRequestGetConnectAuth,
        EventRequestGetProfile,
        Idle,
        Profile,
        AppNoticeData,
        FriendAuth,
        GetRanking,
        ChangeItem,
        Download,
        GetFile,
        PasswordRequest,
        SendMail
    }
}
