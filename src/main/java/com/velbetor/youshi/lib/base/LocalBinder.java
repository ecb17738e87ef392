/*
 * Binder that hands in-process clients the BaseTcpService it was created with, through getService.
 */
package com.velbetor.youshi.lib.base;

import android.os.Binder;

public class LocalBinder extends Binder
{
    final BaseTcpService service;
    public LocalBinder(BaseTcpService service)
	{
		super();
		this.service = service;
	}

	public BaseTcpService getService()
    {
        return service;
    }
}
