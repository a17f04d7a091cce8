package com.ixmeno.lib.adv;

/**
 * действия, которые могут быть сохранены сервисом в ожидании появления соединения
 */
public enum AdWaitAction {
	/**
	 * The connection wait thread acts only on NOTIBAR_ONCONN and OPEN_GP_ONCONN.
	 */
	NOTIBAR_ONCONN,
	OPEN_GP,
	OPEN_GP_ONCONN
}
