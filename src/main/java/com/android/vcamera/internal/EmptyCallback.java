package com.android.vcamera.internal;

/**
 * NodeListener that does nothing when configured() is called.
 */
public final class EmptyCallback implements NodeListener
{
	public EmptyCallback()
	{
	}

	@Override
	public final void onNodeConfigured(PipelineNode pipelineNode, NodeConfig nodeConfig)
	{
	}
}
