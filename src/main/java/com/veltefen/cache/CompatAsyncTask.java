package com.veltefen.cache;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * The AsyncTask used by the image workers, with the executor their loads run on.
 */
public abstract class CompatAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	/**
	 * Runs image loads in parallel, unlike the serial default of execute().
	 */
	public static final Executor EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;
}
