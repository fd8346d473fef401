package reward

/** Entry point handed to reward-video listeners; the application object implements it. */
interface RewardEntryPoint
