package unnamed

interface WorkTaskExecutor
