package de.zalnono.umsatzerfassung.android.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.zalnono.umsatzerfassung.android.backend.AVSBackendError

abstract class Repository {

    /**
     * Put or create a data row in a live data
     *
     * This method will update the table of live data if it already exists and put the
     * value into a new live data table otherwise.
     *
     *
     * @param map the map of locations and live data, the live data of the id should be updated
     * @param id the id for which the live data should be updated
     * @param value the value that should be put in the live data
     *
     * @return referenced [MutableLiveData] set to the value given in the method call
     */
    fun <T,U> putOrCreate(map: HashMap<U, MutableLiveData<T>>, id: U, value: T? = null): LiveData<T>{
        // A null value leaves an existing entry untouched. A new entry is then created without a
        // value.
        val liveData = map[id]?.also {
            if(value != null){
                it.postIfDiffer(value)
            }
        }?: kotlin.run {
            // The new entry is stored so later calls for the same id return this same instance.
            MutableLiveData<T>().also {
                if(value != null) {
                    it.postIfDiffer(value)
                }
            }.also {
                map[id] = it
            }
        }

        return liveData
    }

    /**
     * Create a new live data row in a live data table if an entry is missing
     *
     * This method will only add an entry to the live data table if no entry for this id
     * exists.
     *
     * @param map the map of locations and live data, the live data of the id should be updated
     * @param id the id for which the live data should be updated
     * @param value the method for the creation of the new live data
     *
     * @return referenced [LiveData]
     */
    fun <T,U> putOrCreate(map: HashMap<U, LiveData<T>>, id: U, value: () -> LiveData<T>): LiveData<T>{
        // The factory runs only when the id has no entry yet. Otherwise it is never called.
        val liveData = map[id] ?: value().also {
            map[id] = it
        }

        return liveData
    }

    /**
     * Post a value to a mutable live data if the new value is different from the old value
     *
     * @param value the content that should be posted if it is different to the old value
     */
    fun <T> MutableLiveData<T>.postIfDiffer(value: T){
        // The comparison is against the value already set. A value posted but not yet dispatched
        // is not seen, so a quick repeat may be posted twice.
        if(this.value != value) {
            this.postValue(value)
        }
    }

    enum class Source {
        CACHE,
        DB,
        REMOTE,
        NO_SOURCE
    }


    open class Error(
        open val code: String,
        open val message: String
    )

    class EmptyResultSetError: Error("empty", "Result Set empty")

    /**
     * The code is always GENERIC_ERROR. Only the message comes from the wrapped error, which stays
     * available as error.
     */
    class AVSUmsatzRepositoryError(val error: Error): Error("GENERIC_ERROR", error.message)

    class EmptyResponseError(
        override val code: String = "EMPTY_RESPONSE",
        override val message: String = "Response is empty"
    ): Error(code, message)

    class GenericError(code: String, message: String): Error(code, message)



    /**
     * Statuses from the createError helpers always have isOngoing false and source NO_SOURCE.
     */
    class Status(
        val isSuccess: Boolean,
        val isOngoing: Boolean,
        val source: Source?,
        val error: Error?
    ) {
        companion object {
            fun createSuccess(source: Source): Status {
                return Status(true, false, source, null)
            }
            fun createSuccess(source: Source, ongoing: Boolean): Status {
                return Status(true, ongoing, source, null)
            }
            fun createError(code: String, message: String): Status {
                return Status(false, false, Source.NO_SOURCE,
                    GenericError(code, message)
                )
            }
            fun createError(error: Error): Status {
                return Status(false, false, Source.NO_SOURCE,
                    error
                )
            }
        }
    }

    interface DefaultCallback<T> {
        fun onResponse(response: T)

        fun onError(error: AVSBackendError)
    }

    class Result<T>(
        val status: Status,
        val data: T
    )
}
