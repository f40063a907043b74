package unnamed

interface ForegroundHandler
