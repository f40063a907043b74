// Stand-in for WorkManager's androidx.work.WorkerParameters: what a worker is created with.
package androidx.work;

public final class WorkerParameters {
    private final Data inputData;

    /**
     * Holds only the input data, whereas WorkManager's also carries the id, tags and run attempt
     * count.
     */
    public WorkerParameters(Data inputData) { this.inputData = inputData; }

    public Data getInputData() { return inputData; }
}
