package com.hp.webapp.tablerock;

class StatusClientMonitor$1
{

}
