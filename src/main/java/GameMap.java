/**
 * Data of the map being played (GameMain.gameData): the map id and the teleport-point bytes that
 * MapRenderer.loadAreaData reads. release() drops them before another map loads.
 */
public final class GameMap
{
	public short mapId;

	public byte[] areaData;

	public GameMap(short mapId, byte[] areaData)
	{
		this.mapId = mapId;
		this.areaData = areaData;
	}

	public final void release()
	{
		areaData = null;
	}
}
