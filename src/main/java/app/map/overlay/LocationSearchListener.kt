/*
 * Adapts the presenter's onRefresh handler to a seven-argument function type, passing every
 * argument through unchanged and reading the handler at each call.
 */
package app.map.overlay

internal class LocationSearchListener(
    private val owner: WeatherMapPresenter,
) : (String?, String, Boolean?, Int?, Int?, Int, Long?) -> Unit {
    override fun invoke(
        id: String?,
        name: String,
        flag: Boolean?,
        first: Int?,
        second: Int?,
        index: Int,
        time: Long?
    ){
        owner.onRefresh.invoke(id,name,flag,first,second,index,time)
    }
}
