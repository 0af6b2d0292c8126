<html><body>Stand-in server of the samples domain.</body></html>
