package unnamed

interface fo0
